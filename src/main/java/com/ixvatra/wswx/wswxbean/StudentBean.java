package com.ixvatra.wswx.wswxbean;

import java.io.Serializable;

public class StudentBean implements Serializable {
}
