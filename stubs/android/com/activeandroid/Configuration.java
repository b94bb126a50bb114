// Stand-in for the ActiveAndroid library in this project: database name, version and model classes.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Configuration {
    final Context context;
    final String databaseName;
    final int databaseVersion;
    final List<Class<? extends Model>> modelClasses;

    private Configuration(Builder builder) {
        this.context = builder.context;
        this.databaseName = builder.databaseName;
        this.databaseVersion = builder.databaseVersion;
        this.modelClasses = Collections.unmodifiableList(new ArrayList<Class<? extends Model>>(builder.modelClasses));
    }

    public static class Builder {
        private final Context context;
        private String databaseName = "Application.db";
        private int databaseVersion = 1;
        private final List<Class<? extends Model>> modelClasses = new ArrayList<Class<? extends Model>>();

        public Builder(Context context) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder setDatabaseVersion(int databaseVersion) {
            this.databaseVersion = databaseVersion;
            return this;
        }

        public Builder addModelClass(Class<? extends Model> modelClass) {
            if (!modelClasses.contains(modelClass)) {
                modelClasses.add(modelClass);
            }
            return this;
        }

        /**
         * Only what is set on this builder counts; ActiveAndroid's builder also falls back to
         * manifest meta-data and scans the app for model classes.
         */
        public Configuration create() {
            return new Configuration(this);
        }
    }
}
