package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class AutoMessageEntity implements Serializable {
}
