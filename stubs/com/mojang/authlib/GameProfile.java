// Stand-in for authlib's game profile: only the name.
package com.mojang.authlib;

public record GameProfile(String name) {
}
