/*
 * Matches a coordinate against the city boxes in Data.enviroment.cities and copies the first
 * matching city's id, corners and feature flags into the static V, Data.BaseRateModel and
 * Data.DiscountsModel state. It keeps no state itself, so any caller can make one and call
 * detectCity.
 */
package melmetor.protaxi.passenger;

/**
 * Finds the city a point lies in and applies that city's settings. Used by the screens and by
 * the statusBar service alike, so it needs no activity.
 */
class ManageEnviroment {

    ManageEnviroment() {
    }

    /**
     * The first city of Data.enviroment.cities whose box (between its nw and se corners) holds the
     * point becomes the current city: its id, its box and its flags go to V. With no such city
     * the current settings stay.
     */
    void detectCity(double lat, double lng) {
        // Without a city list nothing changes, the same as with no matching city.
        if (Data.enviroment.cities == null) return;

        for (cityItem city : Data.enviroment.cities) {
            // min and max make the test work whichever corner holds the larger value: with nwLat
            // 50.2 and seLat 49.9 the latitude range is 49.9 to 50.2. The bounds are inclusive, so
            // a point on an edge matches.
            if (lat >= Math.min(city.seLat, city.nwLat) && lat <= Math.max(city.seLat, city.nwLat)
                    && lng >= Math.min(city.seLng, city.nwLng) && lng <= Math.max(city.seLng, city.nwLng)) {

                V.city.cityID = city.cityID;
                V.city.nwlat = city.nwLat;
                V.city.nwlng = city.nwLng;
                V.city.selat = city.seLat;
                V.city.selng = city.seLng;

                V.isFree = city.isFree;
                V.isClientCanBePartner = city.isClientCanBePartner;
                V.isToRequired = city.isToRequired;
                V.isHurryUpVisible = city.isHurryUpVisible;
                V.isPaymentVisisble = city.isPaymentVisible;
                V.isMyTaxiesVisible = city.isMyTaxiesVisible;
                V.isSelectDriverVisible = city.isSelectDriverVisible;
                V.callNonActiveDrivers = city.callNonActiveDrivers;

                Data.BaseRateModel.freeTaxiCompanies = city.freeTaxiCompanies;
                Data.DiscountsModel.isDiscountTimeInterval = city.isDiscountTimeInterval;
                Data.DiscountsModel.isDiscountCountOrder = city.isDiscountCountOrder;
                // Returning on the first match means that where boxes overlap, the earlier city in
                // the list wins.
                return;
            }
        }
    }
}
