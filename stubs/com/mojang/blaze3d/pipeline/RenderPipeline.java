// Stand-in for the game's RenderPipeline (Minecraft is served by no registry here).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
