/*
 * Pairs one city ID with lists of taxi company IDs, names, details and checked flags.
 */
package melmetor.protaxi.passenger;

import java.util.List;

class environmentItem {

    public int cityID;
    public List<Integer> taxiCompaniesId;
    public List<String> taxiCompanies;
    public List<String> taxiCompaniesDetails;
    public List<Boolean> isCompanyChecked;

}
