// Stand-in for Architectury's Env (host, not rebuilt).
package dev.architectury.utils;

public enum Env { CLIENT, SERVER }
