// Stand-in for MagicIndicator, which no registry here serves: see README.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The library's interface takes page scroll events and lists of title positions instead of this
 * call.
 */
public interface IPagerIndicator {
    /** The selected title's left and right edge, in the navigator's coordinates. */
    void onTargetChanged(int left, int right);
}
