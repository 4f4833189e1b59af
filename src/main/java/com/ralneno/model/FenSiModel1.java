package com.ralneno.model;

/**
 * GetFans reply: one page of the signed-in user's fans, in the shape of FenSiModel.
 */
public class FenSiModel1 extends FenSiModel {
}
