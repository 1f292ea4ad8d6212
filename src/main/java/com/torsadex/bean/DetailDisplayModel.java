/*
 * One detail entry: a display text paired with a list of option strings.
 */
package com.torsadex.bean;

import java.util.List;

public class DetailDisplayModel {
    public String displayText;
    public List<String> optionList;
}
