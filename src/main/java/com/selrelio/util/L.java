package com.selrelio.util;

import com.ixvatra.wswx.utils.Logs;

public class L extends Logs {
}
