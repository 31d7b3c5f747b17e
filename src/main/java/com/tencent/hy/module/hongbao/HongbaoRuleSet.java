/*
 * Holds hongbao types keyed by int index in a SparseArray, along with a start and end range, an
 * enabled flag and a rule name. getRule returns null for an index that is not present.
 */
package com.tencent.hy.module.hongbao;

import android.util.SparseArray;

import java.util.ArrayList;

final public class HongbaoRuleSet {
    SparseArray<HongbaoManager.HongbaoType> rules = new SparseArray<>();
    private long rangeStart = 0;
    private long rangeEnd = 0;
    boolean enabled = false;
    public String rule_name = "没规则";

    public HongbaoRuleSet(long rangeStart, long rangeEnd) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    public final HongbaoManager.HongbaoType getRule(int index) {
        return rules.get(index, null);
    }

    /**
     * Returns a new list in ascending key order, because SparseArray keeps its keys sorted.
     * Changing the list does not change the rules.
     */
    public final ArrayList<HongbaoManager.HongbaoType> listRules() {
        ArrayList<HongbaoManager.HongbaoType> list = new ArrayList<>();
        for (int i = 0; i < rules.size(); i++) {
            list.add(rules.valueAt(i));
        }
        return list;
    }
}
