package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class FileEntity implements Serializable {
}
