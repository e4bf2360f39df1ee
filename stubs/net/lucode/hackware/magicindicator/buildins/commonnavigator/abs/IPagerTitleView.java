// Stand-in for MagicIndicator, which no registry here serves: see README.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The library's version also has onEnter and onLeave, which report swipe progress.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
