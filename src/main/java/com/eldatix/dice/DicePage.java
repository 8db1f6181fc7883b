package com.eldatix.dice;

import com.veltetia.Widget;

/**
 * A page that takes dice clicks; while clickLocked is set they are ignored.
 */
public class DicePage extends Widget {
    public boolean clickLocked = true;
}
