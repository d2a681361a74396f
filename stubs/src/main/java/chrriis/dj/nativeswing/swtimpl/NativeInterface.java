// Stand-in for the outside native browser library: the link to the native side. This stand-in has no
// native side; it only keeps whether the interface is open.
package chrriis.dj.nativeswing.swtimpl;

public class NativeInterface {
    private static volatile boolean open;

    private NativeInterface() {
    }

    public static void open() {
        open = true;
    }

    public static void close() {
        open = false;
    }

    public static boolean isOpen() {
        return open;
    }
}
