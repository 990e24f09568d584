// Stands in for Realtek's LoadParams (rtk-dfu, not served): where FirmwareLoaderX finds the file.
package com.realsil.sdk.dfu.image;

import android.content.Context;

/**
 * Immutable load options that FirmwareLoaderX reads package-privately, filled through Builder:
 * context, file path, location, suffix, image indicator and section size check; anything left
 * unset stays null, 0 or false, so an unset indicator selects every image.
 */
public class LoadParams {

    // This file format carries no IC type, bank or version: those checks are accepted and have
    // nothing to compare.

    final Context context;
    final String filePath;
    final int fileLocation;
    final String fileSuffix;
    final int fileIndicator;
    final boolean sectionSizeCheckEnabled;

    private LoadParams(Builder b) {
        context = b.context;
        filePath = b.filePath;
        fileLocation = b.fileLocation;
        fileSuffix = b.fileSuffix;
        fileIndicator = b.fileIndicator;
        sectionSizeCheckEnabled = b.sectionSizeCheckEnabled;
    }

    public static class Builder {
        private Context context;
        private String filePath;
        private int fileLocation;
        private String fileSuffix;
        private int fileIndicator;
        private boolean sectionSizeCheckEnabled;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder fileLocation(int fileLocation) {
            this.fileLocation = fileLocation;
            return this;
        }

        public Builder setFileSuffix(String fileSuffix) {
            this.fileSuffix = fileSuffix;
            return this;
        }

        public Builder setFileIndicator(int fileIndicator) {
            this.fileIndicator = fileIndicator;
            return this;
        }

        public Builder setPrimaryIcType(int primaryIcType) {
            return this;
        }

        public Builder setIcCheckEnabled(boolean icCheckEnabled) {
            return this;
        }

        public Builder setSectionSizeCheckEnabled(boolean enabled) {
            this.sectionSizeCheckEnabled = enabled;
            return this;
        }

        public Builder setVersionCheckEnabled(boolean enabled) {
            return this;
        }

        public Builder setBankCheckEnabled(boolean enabled) {
            return this;
        }

        public LoadParams build() {
            return new LoadParams(this);
        }
    }
}
