// Stand-in for the Baidu map SDK's MyLocationData: the device position the map shows when its location layer is on.
package com.baidu.mapapi.map;

public class MyLocationData {
    final double latitude;
    final double longitude;

    MyLocationData(Builder b) {
        latitude = b.latitude;
        longitude = b.longitude;
    }

    public static class Builder {
        private double latitude;
        private double longitude;

        public Builder direction(float direction) {
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
