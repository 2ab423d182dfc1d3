/*
 * Builds the barcode scan messages through their builders and reads the results back from private
 * fields by reflection. Nested builders handed to a parent's setters end up built inside the
 * parent. A builder written to after a build copies before changing anything, and adding to a
 * frozen list copies the list first. For every message type, the zzg dispatch is checked for
 * default instances, new instances, builders and message info.
 */
package barcode.config

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ScanConfigTest {
    /**
     * Reads a private field by name through reflection; it throws NoSuchFieldException if the
     * class does not declare that field.
     */
    private fun field(message: Any, name: String): Any? =
        message.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(message)

    @Test
    fun configHoldsItsOptionsAndParams() {
        val first = Entry.newBuilder()
        val second = Entry.newBuilder()
        val entries = Entries.newBuilder()
        entries.addEntry(first)
        entries.addEntry(second)
        val options = ScanOptions.newBuilder()
        options.setEntries(entries)
        options.setBounds(zzdf(byteArrayOf(1, 2)))
        val params = ScanParams.newBuilder()
        params.setBounds(zzdf(byteArrayOf(3)))
        params.setExtraBounds(zzdf(byteArrayOf(4)))
        val builder = ScanConfig.newBuilder()
        builder.setOptions(options)
        builder.setParams(params)
        // zzj builds the message; builders passed to setters are built along with it, so their
        // results appear as fields of the parent.
        val config = builder.zzj() as ScanConfig

        val builtOptions = field(config, "options") as ScanOptions
        assertEquals(zzdf(byteArrayOf(1, 2)), field(builtOptions, "bounds"))
        val list = field(field(builtOptions, "entries")!!, "entries") as List<*>
        assertEquals(2, list.size)
        // The built list keeps the entries in insertion order, and each is the same object as its
        // builder's own zzj result.
        assertSame(first.zzj(), list[0])
        assertSame(second.zzj(), list[1])
        val builtParams = field(config, "params") as ScanParams
        assertEquals(zzdf(byteArrayOf(3)), field(builtParams, "bounds"))
        assertEquals(zzdf(byteArrayOf(4)), field(builtParams, "extraBounds"))
        // maxRatio was never set, so 0.85 is its default.
        assertEquals(0.85f, field(builtParams, "maxRatio"))
        // bitField0_ is expected to be 3 once both options and params are set.
        assertEquals(3, field(config, "bitField0_"))
    }

    @Test
    fun builderCopiesBeforeWritingAfterBuild() {
        val builder = ScanParams.newBuilder()
        builder.setBounds(zzdf(byteArrayOf(1)))
        val built = builder.zzj()
        // Writing to the builder after a build must leave the message already built unchanged and
        // give the next build a new object.
        builder.setBounds(zzdf(byteArrayOf(2)))
        val rebuilt = builder.zzj()
        assertNotSame(built, rebuilt)
        assertEquals(zzdf(byteArrayOf(1)), field(built, "bounds"))
        assertEquals(zzdf(byteArrayOf(2)), field(rebuilt, "bounds"))
    }

    @Test
    fun addingToAFrozenListCopiesItFirst() {
        val entries = Entries()
        val frozen = field(entries, "entries") as zzeo
        // A new Entries holds an empty list that reports false from zzc(). Adding through the
        // static addEntry swaps in a new list holding the entry and leaves the old one empty.
        assertFalse(frozen.zzc())
        val entry = Entry()
        Entries.addEntry(entries, entry)
        val grown = field(entries, "entries") as zzeo
        assertNotSame(frozen, grown)
        assertTrue(frozen.isEmpty())
        assertEquals(listOf(entry), grown)
    }

    @Test
    fun dispatchGivesDefaultsNewInstancesAndBuilders() {
        for (message in listOf<zzeh>(Container(), DetectorParams(), ScanConfig(), ScanParams(), ScanOptions(), Entries(),
                Entry(), Extras(), FirstPayload(), SecondPayload())) {
            // Mode 6 returns the type's shared default instance, the same object every time. Mode
            // 4 returns a new instance, mode 5 a builder, mode 1 the byte 1, and mode 3 info whose
            // defaultInstance is that default.
            val default = message.zzg(6, null, null)
            assertSame(message.javaClass, default.javaClass)
            assertSame(default, message.zzg(6, null, null))
            assertNotSame(default, message.zzg(4, null, null))
            val builder = message.zzg(5, null, null)
            assertTrue(builder is com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb)
            // Only Container's builder may be a ContainerBuilder.
            assertTrue(message is Container || builder !is ContainerBuilder)
            assertEquals(1.toByte(), message.zzg(1, null, null))
            assertSame(default, (message.zzg(3, null, null) as zzeh.MessageInfo).defaultInstance)
        }
        val detector = DetectorParams()
        // An untouched DetectorParams carries 1, 0.75, true and zzdf.zzb in those four fields.
        assertEquals(listOf(1, 0.75f, true, zzdf.zzb), listOf("maxDetections", "threshold", "enabled", "bounds").map { field(detector, it) })
    }
}
