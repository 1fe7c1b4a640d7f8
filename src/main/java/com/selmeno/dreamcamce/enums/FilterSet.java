/*
 * Filter groups, each pairing a numeric group id with a Chinese label.
 */
package com.selmeno.dreamcamce.enums;

public enum FilterSet {
    LightEffect(5, "光效"),
    SoftLight(104, "柔光"),
    Enhance(4, "增强");

    public long groupId;
    public String name;

    FilterSet(long groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }
}
