// Stand-in for the outside native browser library: an option given to a component when it is made.
package chrriis.dj.nativeswing;

public class NSOption {
    private final String name;

    public NSOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
