// Stand-in for Minecraft's LocalCoordinates (host, not rebuilt): ^left ^up ^forward, from the source's position and facing.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public record LocalCoordinates(double left, double up, double forwards) implements Coordinates {
    @Override public Vec3 m_119568_(CommandSourceStack source) {
        double yaw = Math.toRadians(source.yRot()), pitch = Math.toRadians(source.xRot());
        Vec3 forward = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        Vec3 upward = new Vec3(-Math.sin(yaw) * -Math.sin(pitch), Math.cos(pitch), Math.cos(yaw) * -Math.sin(pitch));
        Vec3 leftward = upward.m_82537_(forward);
        // Starts from the source position as it is; Minecraft first applies the source's anchor,
        // so with an eyes anchor its local offsets begin at eye height.
        Vec3 at = source.m_81371_();
        return at.m_82549_(leftward.m_82490_(left)).m_82549_(upward.m_82490_(up)).m_82549_(forward.m_82490_(forwards));
    }

    public static LocalCoordinates m_119906_(StringReader reader) throws CommandSyntaxException { // parse
        int start = reader.getCursor();
        double[] v = new double[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') { reader.setCursor(start); throw WorldCoordinates.ERROR_NOT_COMPLETE.createWithContext(reader); }
                reader.skip();
            }
            if (!reader.canRead() || reader.peek() != '^') { reader.setCursor(start); throw WorldCoordinates.ERROR_MIXED.createWithContext(reader); }
            reader.skip();
            if (reader.canRead() && reader.peek() != ' ') v[i] = reader.readDouble();
        }
        return new LocalCoordinates(v[0], v[1], v[2]);
    }
}
