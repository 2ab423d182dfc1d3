/*
 * Checks the sign-in result parcelables, the status each one reports, and how a binder stub
 * handles each transaction code, then checks receiver registration flags by API level. roundTrip
 * and transact build parcels by hand, so each test controls the exact bytes a creator or stub
 * reads. Robolectric supplies the parcels, the main looper and the receiver registry. The SDK_INT
 * test rewrites a static and restores it afterwards.
 */
package app.signin.response

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BadParcelableException
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.P_2
import com.google.android.gms.common.internal.B_2
import com.google.android.gms.common.internal.C_2
import com.google.android.gms.internal.base.zao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import resultinfo.ResultInfo

@RunWith(RobolectricTestRunner::class)
class SignInResultsTest {
    /**
     * Writes the value, appends a sentinel int and reads the value back through the creator;
     * reading the sentinel afterwards shows the creator consumed exactly what writeToParcel wrote.
     */
    private fun <T : Parcelable> roundTrip(value: Parcelable, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.writeInt(0x5eed)
        parcel.setDataPosition(0)
        val copy = creator.createFromParcel(parcel)
        assertEquals(0x5eed, parcel.readInt())
        return copy
    }

    @Test
    fun resultsComeBackThroughTheirCreators() {
        val signIn = roundTrip(SignInResult(1, 5, Intent("sign.in")), SignInResult.CREATOR)
        assertEquals(listOf(1, 5, "sign.in"), listOf(signIn.version, signIn.resultCode, signIn.intent.action))
        val accounts = roundTrip(AccountListResult("token", arrayListOf<Any>("a@example.com", "b@example.com")), AccountListResult.CREATOR)
        assertEquals(listOf("a@example.com", "b@example.com"), accounts.items)
        assertEquals("token", accounts.value)
        // A null value survives the round trip as null rather than turning into an empty string.
        val noValue = roundTrip(AccountListResult(null, arrayListOf<Any>()), AccountListResult.CREATOR)
        assertEquals(null, noValue.value)
        val config = roundTrip(ClientConfigResult(2, B_2(9)), ClientConfigResult.CREATOR)
        assertEquals(listOf(2, 9), listOf(config.version, config.config.version))
        val resolution = roundTrip(ResolutionResult(3, ResultInfo(4), C_2(6)), ResolutionResult.CREATOR)
        assertEquals(listOf(3, 4, 6), listOf(resolution.version, resolution.resultInfo.code, resolution.response.connectionResult))
        val bare = roundTrip(SignInResult(1, 0, null), SignInResult.CREATOR)
        assertEquals(null, bare.intent)
    }

    @Test
    fun statusFollowsTheResult() {
        // resultCode 0 and -1 map to different shared status constants. For AccountListResult, any
        // non-null value, even "", gives the same status as code 0.
        assertSame(Status.e, SignInResult(1, 0, null).status)
        assertSame(Status.Z, SignInResult(1, -1, null).status)
        assertSame(Status.e, AccountListResult("", arrayListOf<Any>()).status)
        assertSame(Status.Z, AccountListResult(null, arrayListOf<Any>()).status)
    }

    /**
     * Each argument is written as a presence int, either 1 followed by its contents or 0 for null.
     * Both parcels are then rewound, so the stub reads from the start and the test inspects the
     * reply from the start.
     */
    private fun transact(stub: CallbackStub, code: Int, vararg values: Parcelable?): Pair<Boolean, Parcel> {
        val data = Parcel.obtain()
        for (value in values) {
            if (value == null) data.writeInt(0) else { data.writeInt(1); value.writeToParcel(data, 0) }
        }
        data.setDataPosition(0)
        val reply = Parcel.obtain()
        val handled = stub.transact(code, data, reply, 0)
        reply.setDataPosition(0)
        return handled to reply
    }

    @Test
    fun callbackStubReadsEachTransaction() {
        val delivered = ArrayList<ResolutionResult>()
        val stub = P_2(Handler(Looper.getMainLooper())) { delivered.add(it) }
        val (handled, reply) = transact(stub, 8, ResolutionResult(1, ResultInfo(0), C_2(2)))
        assertTrue(handled)
        // readException throws if the reply carries an exception, so getting past it confirms a
        // clean reply.
        reply.readException()
        // The stub posts the delivery to its main-looper handler, so nothing arrives until the
        // looper is idled.
        assertTrue(delivered.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, delivered.single().response.connectionResult)
        assertTrue(transact(stub, 9, AccountListResult("v", arrayListOf<Any>())).first)
        assertTrue(transact(stub, 7, Status.e, GoogleSignInAccount("a@example.com")).first)
        assertTrue(transact(stub, 3, null, SignInResult(1, 0, null)).first)
        // An unknown code is not handled, and transact returns false.
        assertFalse(transact(stub, 5).first)
        val extra = Parcel.obtain()
        listOf(1, 0, 1, 0).forEach { extra.writeInt(it) }
        extra.setDataPosition(0)
        // Code 4 with this hand-built parcel, passed straight to zaa, raises
        // BadParcelableException.
        assertThrows(BadParcelableException::class.java) { stub.zaa(4, extra, Parcel.obtain(), 0) }
    }

    @Suppress("DEPRECATION")
    private fun registeredFlags(): Int {
        val context: Context = RuntimeEnvironment.getApplication()
        val receiver = object : BroadcastReceiver() { override fun onReceive(c: Context?, i: Intent?) {} }
        zao.zaa(context, receiver, IntentFilter("zao.action"))
        return shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
            .single { it.broadcastReceiver === receiver && it.intentFilter.hasAction("zao.action") }.flags
    }

    @Test
    fun zaoRegistersWithFlagsFromApi33() {
        // At the runtime's default API level, the receiver is expected to be registered as
        // exported.
        assertEquals(Context.RECEIVER_EXPORTED, registeredFlags())
    }

    @Test
    fun zaoRegistersPlainlyBeforeApi33() {
        // SDK_INT is a static that later tests also read, so the finally block writes a value back
        // even if the assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try {
            assertEquals(0, registeredFlags())
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }
}
