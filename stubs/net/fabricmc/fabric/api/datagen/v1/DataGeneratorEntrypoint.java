// Stand-in for Fabric API's DataGeneratorEntrypoint (Fabric is served by no registry here).
package net.fabricmc.fabric.api.datagen.v1;

public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}
