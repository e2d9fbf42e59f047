package com.dalvevo.tw.pay.union.bean;

import com.dalvevo.common.pay.contract.PurchaseNextCallback;

import java.util.List;

/**
 * The sticky event that hands a union purchase to PurchaseUnionActivity: the channels to list and
 * where the outcome goes.
 */
public class PurchaseUnionBean {
    private final List<ChannelItemBean> channelList;
    private final PurchaseNextCallback purchaseNextCallback;

    public PurchaseUnionBean(List<ChannelItemBean> channelList, PurchaseNextCallback purchaseNextCallback) {
        this.channelList = channelList;
        this.purchaseNextCallback = purchaseNextCallback;
    }

    public List<ChannelItemBean> getChannelList() {
        return channelList;
    }

    public PurchaseNextCallback getPurchaseNextCallback() {
        return purchaseNextCallback;
    }
}
