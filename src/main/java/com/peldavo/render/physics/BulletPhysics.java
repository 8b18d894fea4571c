package com.peldavo.render.physics;

/**
 * Stand-in for the engine's physics world, which is not part of this program: EngineWrapper only
 * creates it, and nothing is simulated.
 */
public class BulletPhysics {
}
