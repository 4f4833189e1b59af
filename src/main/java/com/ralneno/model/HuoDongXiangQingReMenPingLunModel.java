package com.ralneno.model;

/**
 * Hot comments of an event, most liked first, in the shape of HuoDongXiangQingPingLunModel.
 */
public class HuoDongXiangQingReMenPingLunModel extends HuoDongXiangQingPingLunModel {
}
