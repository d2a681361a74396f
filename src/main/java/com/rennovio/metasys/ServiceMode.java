/*
 * Enumerates four service modes, each holding a name, a root location and a base web-service
 * location. determineServiceModeFromName maps a name string back to its constant, and the is*
 * methods test identity against one constant.
 */
package com.rennovio.metasys;

public enum ServiceMode {

    /**
     * ONLINE and UILITE share both paths, so only their name strings tell them apart, and the name
     * lookup relies on names staying unique.
     */
    CONFIG("/MetasysIII/Tool/", "config", "/sct/"),
    ONLINE("/MetasysIII/WS/", "online", "/metasys/"),
    SIMULATION("/MetasysIII/simulation/", "simulation", "/simulation/"),
    UILITE("/MetasysIII/WS/", "uilite", "/metasys/")
    ;

    /**
     * Compares the input with each constant's name by exact, case-sensitive equals, so "Online"
     * throws IllegalArgumentException and a null input throws NullPointerException from
     * nameIn.equals.
     */
    public static ServiceMode determineServiceModeFromName(String nameIn){

        if (nameIn.equals(ONLINE.getName())){
            return ONLINE;
        }else if (nameIn.equals(CONFIG.getName())){
            return CONFIG;
        }else if (nameIn.equals(UILITE.getName())){
            return UILITE;
        }else if (nameIn.equals(SIMULATION.getName())){
            return SIMULATION;
        }else{
            throw new IllegalArgumentException("Invalid service mode name provided.");
        }
    }


    private String baseWebServiceLocation;

    private String name;

    private String rootLocation;

    private ServiceMode(String baseWebServiceLocationIn, String nameIn, String rootLocationIn) {
        this.baseWebServiceLocation = baseWebServiceLocationIn;
        this.name = nameIn;
        this.rootLocation = rootLocationIn;
    }


    public String getBaseWebServiceLocation() {
        return baseWebServiceLocation;
    }


    public String getName() {
        return name;
    }

    public String getRootLocation() {
        return rootLocation;
    }

    public boolean isConfig(){
        return this == CONFIG;
    }

    public boolean isOline(){
        return this == ONLINE;
    }

    public boolean isSimulation(){
        return this == SIMULATION;
    }

    public boolean isUILite(){
        return this == UILITE;
    }

    /**
     * Builds a three-line text, e.g. ONLINE gives "Service Mode: online", "Root Location:
     * /metasys/", "Base Web Service Location: /MetasysIII/WS/"; pass getName(), not toString() or
     * name(), to determineServiceModeFromName.
     */
    public String toString(){
        return String.format("Service Mode: %1$s\nRoot Location: %2$s\nBase Web Service Location: %3$s", this.name, this.rootLocation, this.baseWebServiceLocation);
    }
}
