/*
 * Computes great-circle distances in meters from longitude/latitude pairs and formats them as
 * meter or kilometer text. It also sorts lists of branch stores and coupons in place by distance,
 * stars, favourite count or newest value. The sort methods only read values already stored on each
 * entity, so distances must be set on stores before sort or couponSort is called. Each sort
 * returns the same list it was given.
 */
package com.calsalor.util;

import com.calsalor.entity.BranchStore;
import com.calsalor.entity.Coupon;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 经纬度算距离
 */
public class GetDistance {
    /**
     * Earth radius in meters, so every distance this class returns is in meters.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * Haversine formula: a and b are the latitude and longitude differences in radians, s is the
     * central angle, and s times the radius is the arc length.
     */
    public static Double distance(double longt1, double lat1, double longt2, double lat2) {
    	Double distance=0d;
    	// A coordinate of exactly 0 is treated as missing, and the method then returns 0 instead
    	// of a distance.
    	if(longt1!=0&&lat1!=0&&longt2!=0&&lat2!=0){
        double a, b, R;
        R = EARTH_RADIUS;
        lat1 = rad(lat1);
        lat2 = rad(lat2);
        a = lat1 - lat2;
        b = rad(longt1) - rad(longt2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * R;
    	}else{
    		return distance;
    	}
    }
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * At 1000 m or more, divides by 1000 and keeps one decimal, e.g. 1234.0 gives "1.2km". Below
     * 1000 m it rounds to whole meters, e.g. 850.4 gives "850m".
     */
    public static String conversionDistance(double distance){
        String distances=null;
        DecimalFormat df = new DecimalFormat("######0");
        DecimalFormat df_one =new DecimalFormat("######0.0");
        if((distance/1000f)>=1){
            distances=df_one.format(distance/1000f)+"km";
        }else{
            distances=df.format(distance)+"m";
        }
        return distances;
    }

    /**
     * calculation distance sort
     *
     * @param list[]
     * @return list[]
     */
    public static List<BranchStore> sort(List<BranchStore> list) {
        // Nearest first: ascending by each store's distance.
        Collections.sort(list, new Comparator<BranchStore>() {
            public int compare(BranchStore store0, BranchStore store) {

                return store0.getDistance() > store.getDistance() ? 1 : store0.getDistance().doubleValue() == store.getDistance().doubleValue() ? 0 : -1;
            }
        });
        return list;
    }

    public static List<BranchStore> star(List<BranchStore> list) {
        // Descending, so stores with the most stars come first.
        Collections.sort(list, new Comparator<BranchStore>() {
            public int compare(BranchStore store0, BranchStore store) {

                return store.getStars() > store0.getStars() ? 1 : store0.getStars() == store.getStars() ? 0 : -1;
            }
        });
        return list;
    }
    public static List<BranchStore> favouriteNum(List<BranchStore> list) {
        // Favourite counts are stored as strings and parsed on every comparison, highest first; a
        // non-numeric value throws NumberFormatException out of the sort.
        Collections.sort(list, new Comparator<BranchStore>() {
            public int compare(BranchStore store0, BranchStore store) {

                return Integer.parseInt(store.getFavouriteNum()) > Integer.parseInt(store0.getFavouriteNum()) ? 1 : Integer.parseInt(store.getFavouriteNum()) == Integer.parseInt(store0.getFavouriteNum()) ? 0 : -1;
            }
        });
        return list;
    }
    public static List<BranchStore> newest(List<BranchStore> list) {
        Collections.sort(list, new Comparator<BranchStore>() {
            public int compare(BranchStore store0, BranchStore store) {
                // An empty value counts as 0, and higher numbers sort first.
                String one=store.getNewest().equals("")?"0":store.getNewest();
                String two=store0.getNewest().equals("")?"0":store0.getNewest();
                return Long.parseLong(one) > Long.parseLong(two) ? 1 : Long.parseLong(one) == Long.parseLong(two) ? 0 : -1;
            }
        });
        return list;
    }

    /**
     * coupon sort by distance nearest
     * @param list
     * @return
     */
    public static List<Coupon> couponSort(List<Coupon> list) {
        // Ascending by the distance of each coupon's branch store, so every coupon needs a branch
        // store with a distance.
        Collections.sort(list, new Comparator<Coupon>() {
            public int compare(Coupon coupon, Coupon coupon0) {

                return coupon.getBranchStore().getDistance() > coupon0.getBranchStore().getDistance() ? 1 : coupon.getBranchStore().getDistance().doubleValue() == coupon0.getBranchStore().getDistance().doubleValue() ? 0 : -1;
            }
        });
        return list;
    }


    /**
     * Holds one int id; toString gives that id as decimal text, e.g. 12 gives "12".
     */
    public static class Area{
        private int id;
        public Area(int id) {
            this.id = id;
        }

        public Area() {
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
        public String toString(){
            return ""+getId();
        }
    }
}
