/*
 * Stand-in for authlib's GameProfile (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package com.mojang.authlib;

public class GameProfile {
}
