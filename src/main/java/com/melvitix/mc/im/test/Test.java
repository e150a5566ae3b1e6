/*
 * Provides a no-argument and an int constructor, each passing a fixed label to the static sop
 * helper.
 */
package com.melvitix.mc.im.test;

import java.io.PrintStream;

public class Test {

    Test(){
        sop("Test无参构造函数");
    }

    Test(int  x){
        sop("Test有参构造函数");
    }

    public static void sop(String str) {
        PrintStream out = System.out;
    }

}
