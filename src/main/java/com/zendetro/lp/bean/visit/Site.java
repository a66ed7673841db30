package com.zendetro.lp.bean.visit;

import java.io.Serializable;

public class Site implements Serializable{

}
