/*
 * A section that exposes its child items as a list.
 */
package com.torsadex.SectionRecyler;

import java.util.ArrayList;

public interface Section<C> {

    ArrayList<C> getChildItems();
}
