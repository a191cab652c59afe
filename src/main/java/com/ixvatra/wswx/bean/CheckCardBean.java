package com.ixvatra.wswx.bean;

public class CheckCardBean extends UpdateEntity {
}
