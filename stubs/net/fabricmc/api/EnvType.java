// Stand-in for Fabric Loader's EnvType (Fabric is served by no registry here).
package net.fabricmc.api;

public enum EnvType {
    CLIENT, SERVER
}
