// Stand-in for XPopup's PopupPosition (library not served): where an attached popup opens relative to its atView.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Top
}
