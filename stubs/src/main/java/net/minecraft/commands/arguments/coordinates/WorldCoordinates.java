// Stand-in for Minecraft's WorldCoordinates (host, not rebuilt): x y z, each absolute or ~relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public record WorldCoordinates(double x, boolean relX, double y, boolean relY, double z, boolean relZ) implements Coordinates {
    /**
     * These messages are fixed English literals, where Minecraft uses translatable texts.
     */
    public static final SimpleCommandExceptionType ERROR_NOT_COMPLETE = new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));
    public static final SimpleCommandExceptionType ERROR_EXPECTED_INT = new SimpleCommandExceptionType(new LiteralMessage("Expected integer"));
    public static final SimpleCommandExceptionType ERROR_MIXED = new SimpleCommandExceptionType(new LiteralMessage("Cannot mix world & local coordinates (everything must either use ^ or not)"));

    @Override public Vec3 m_119568_(CommandSourceStack source) {
        Vec3 at = source.m_81371_();
        return new Vec3(relX ? at.f_82479_ + x : x, relY ? at.f_82480_ + y : y, relZ ? at.f_82481_ + z : z);
    }

    /** Block coordinates: absolute parts must be integers (then taken as given). */
    public static WorldCoordinates m_120887_(StringReader reader) throws CommandSyntaxException { // parseInt
        int start = reader.getCursor();
        double[] v = new double[3];
        boolean[] rel = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') { reader.setCursor(start); throw ERROR_NOT_COMPLETE.createWithContext(reader); }
                reader.skip();
            }
            if (!reader.canRead()) { reader.setCursor(start); throw ERROR_NOT_COMPLETE.createWithContext(reader); }
            if (reader.peek() == '^') throw ERROR_MIXED.createWithContext(reader);
            rel[i] = reader.peek() == '~';
            if (rel[i]) reader.skip();
            if (!reader.canRead() || reader.peek() == ' ') { if (!rel[i]) throw ERROR_EXPECTED_INT.createWithContext(reader); continue; }
            v[i] = rel[i] ? reader.readDouble() : reader.readInt();
        }
        return new WorldCoordinates(v[0], rel[0], v[1], rel[1], v[2], rel[2]);
    }
}
