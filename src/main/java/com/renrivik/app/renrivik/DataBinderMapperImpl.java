/*
 * Supplies the data-binding mapper for this module, whose collectDependencies returns a
 * one-element list holding the base-adapters library mapper so those bindings are looked up as
 * well.
 */
package com.renrivik.app.renrivik;

import android.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final android.util.SparseIntArray emptyIntArray = new android.util.SparseIntArray(0);
    public DataBinderMapperImpl() {
    }

    @Override
    public java.util.List<DataBinderMapper> collectDependencies() {
        java.util.ArrayList<DataBinderMapper> mappers = new java.util.ArrayList<DataBinderMapper>(1);
        mappers.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return mappers;
    }
}
