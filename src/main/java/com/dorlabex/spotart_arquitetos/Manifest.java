package com.dorlabex.spotart_arquitetos;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name built from the package name, used for cloud-to-device messages.
         */
        public static final String C2D_MESSAGE="com.dorlabex.spotart_arquitetos.permission.C2D_MESSAGE";
    }
}
