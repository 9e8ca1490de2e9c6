/*
 * Pairs a BranchStore with a selection flag that starts false; the no-argument constructor leaves
 * branchStore null, so getBranchStore callers must check for null.
 */
package com.calsalor.entity;

import java.io.Serializable;

/**
 * 我收藏的门店
 */
public class CollectionStore implements Serializable {
    private boolean isSelecte = false;
    private BranchStore branchStore;

    public CollectionStore() {
    }

    /**
     * Stores the given BranchStore reference itself, so changes made through that reference show
     * here too.
     */
    public CollectionStore(boolean isSelecte, BranchStore branchStore) {
        this.isSelecte = isSelecte;
        this.branchStore = branchStore;
    }

    public boolean isSelecte() {
        return isSelecte;
    }

    public void setSelecte(boolean selecte) {
        isSelecte = selecte;
    }

    public BranchStore getBranchStore() {
        return branchStore;
    }

    public void setBranchStore(BranchStore branchStore) {
        this.branchStore = branchStore;
    }
}
