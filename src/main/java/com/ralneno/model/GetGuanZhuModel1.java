package com.ralneno.model;

/**
 * GetFollows reply: one page of the users the signed-in user follows, in the shape of GetGuanZhuModel.
 */
public class GetGuanZhuModel1 extends GetGuanZhuModel {
}
