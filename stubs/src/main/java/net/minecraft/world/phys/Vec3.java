// Stand-in for Minecraft's Vec3 (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0); // ZERO
    public final double f_82479_, f_82480_, f_82481_; // x, y, z

    public Vec3(double x, double y, double z) { f_82479_ = x; f_82480_ = y; f_82481_ = z; }

    public static Vec3 m_82512_(Vec3i p) { return new Vec3(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5); } // atCenterOf
    public static Vec3 m_82539_(Vec3i p) { return new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5); } // atBottomCenterOf
    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); } // add
    public Vec3 m_82549_(Vec3 v) { return m_82520_(v.f_82479_, v.f_82480_, v.f_82481_); } // add
    public Vec3 m_82546_(Vec3 v) { return m_82520_(-v.f_82479_, -v.f_82480_, -v.f_82481_); } // subtract
    public Vec3 m_82492_(double x, double y, double z) { return m_82520_(-x, -y, -z); } // subtract
    public Vec3 m_82490_(double s) { return new Vec3(f_82479_ * s, f_82480_ * s, f_82481_ * s); } // scale
    public Vec3 m_82542_(double x, double y, double z) { return new Vec3(f_82479_ * x, f_82480_ * y, f_82481_ * z); } // multiply
    public double m_82526_(Vec3 v) { return f_82479_ * v.f_82479_ + f_82480_ * v.f_82480_ + f_82481_ * v.f_82481_; } // dot
    public Vec3 m_82537_(Vec3 v) { // cross
        return new Vec3(f_82480_ * v.f_82481_ - f_82481_ * v.f_82480_, f_82481_ * v.f_82479_ - f_82479_ * v.f_82481_, f_82479_ * v.f_82480_ - f_82480_ * v.f_82479_);
    }
    public double m_82556_() { return m_82526_(this); } // lengthSqr
    public double m_82553_() { return Math.sqrt(m_82556_()); } // length
    public double m_165924_() { return Math.sqrt(f_82479_ * f_82479_ + f_82481_ * f_82481_); } // horizontalDistance
    public Vec3 m_82541_() { double l = m_82553_(); return l < 1.0E-4 ? f_82478_ : m_82490_(1 / l); } // normalize
    public double m_82557_(Vec3 v) { return m_82546_(v).m_82556_(); } // distanceToSqr
    public double m_82554_(Vec3 v) { return Math.sqrt(m_82557_(v)); } // distanceTo
    public Vec3 m_165921_(Vec3 to, double t) { // lerp
        return new Vec3(f_82479_ + (to.f_82479_ - f_82479_) * t, f_82480_ + (to.f_82480_ - f_82480_) * t, f_82481_ + (to.f_82481_ - f_82481_) * t);
    }
    public Vec3 m_82524_(float rad) { // yRot
        double c = Math.cos(rad), s = Math.sin(rad);
        return new Vec3(f_82479_ * c + f_82481_ * s, f_82480_, f_82481_ * c - f_82479_ * s);
    }
    public Vec3 m_82496_(float rad) { // xRot
        double c = Math.cos(rad), s = Math.sin(rad);
        return new Vec3(f_82479_, f_82480_ * c + f_82481_ * s, f_82481_ * c - f_82480_ * s);
    }
    /**
     * Uses exact Math.sin and Math.cos in double precision, while Minecraft goes through Mth's
     * table-based sine and cosine, so the low digits of a direction can differ.
     */
    public static Vec3 m_82498_(float xRot, float yRot) { // directionFromRotation (degrees)
        float y = -yRot * 0.017453292F - (float) Math.PI, x = -xRot * 0.017453292F;
        double c = -Math.cos(x);
        return new Vec3(Math.sin(y) * c, Math.sin(x), Math.cos(y) * c);
    }
    /**
     * Compares with ==, so 0.0 equals -0.0 and NaN equals nothing, while Minecraft's Vec3 compares
     * with Double.compare, where the reverse holds in both cases.
     */
    @Override public boolean equals(Object o) { return o instanceof Vec3 v && v.f_82479_ == f_82479_ && v.f_82480_ == f_82480_ && v.f_82481_ == f_82481_; }
    @Override public int hashCode() { return Double.hashCode(f_82479_) * 31 * 31 + Double.hashCode(f_82480_) * 31 + Double.hashCode(f_82481_); }
    @Override public String toString() { return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")"; }
}
