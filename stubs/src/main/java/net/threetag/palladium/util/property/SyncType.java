// Stand-in for Palladium's SyncType (host, not rebuilt): to whom a property value is synced.
package net.threetag.palladium.util.property;

public enum SyncType { NONE, SELF, EVERYONE }
