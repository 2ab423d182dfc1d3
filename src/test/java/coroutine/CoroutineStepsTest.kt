package coroutine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

class CoroutineStepsTest {
    private val results = ArrayList<Result<Any?>>()
    private val completion = Continuation<Any?>(EmptyCoroutineContext) { results.add(it) }

    @Test
    fun stepsPassValuesAndFailuresOn() {
        val failure = IllegalStateException("boom")
        // A step is resumed once, as a coroutine is.
        for (result in listOf(Result.success("value"), Result.failure(failure))) {
            @Suppress("UNCHECKED_CAST")
            listOf<Any>(CoroutineBody(completion), LambdaCoroutine(completion, EmptyCoroutineContext))
                .forEach { (it as Continuation<Any?>).resumeWith(result) }
        }
        assertEquals(listOf<Any?>("value", "value", null, null), results.map { it.getOrNull() })
        assertSame(failure, results[2].exceptionOrNull())
        assertSame(failure, results[3].exceptionOrNull())
    }
}
