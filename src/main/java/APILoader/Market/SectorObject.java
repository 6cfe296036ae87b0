/*
 * Holds one market sector parsed from a JSON entry and maps it to display values: a drawable for
 * its code, its thirty-day income as percent text, and whether that income is non-negative.
 * Building one from JSON also registers it in InfocastDataHolder.sectorHashMap under its code, so
 * a later entry with the same code replaces the earlier one there.
 */
package APILoader.Market;

import InfocastLoader.InfocastDataHolder;

import com.welvito.co.stockflash.R;
import com.welvito.sllin.moleculezfinancial.DataConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class SectorObject {

    public String code;
    public String title;
    public String description;
    /**
     * A fraction rather than a percent; getIncomeText scales it by 100.
     */
    public double income30days = 0;

    public SectorObject(JSONObject jsonObject){

        try{

            code = jsonObject.getString("category_code");
            title = jsonObject.getString("title");
            description = jsonObject.getString("description");
            income30days = jsonObject.getDouble("days_30_income");

            // Reached only when all four fields parsed. If any getter throws, the object is left
            // partly filled and is not put in the map.
            InfocastDataHolder.sectorHashMap.put(code, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getImage(){

        // Any code not in the switch, and a null code, fall back to this generic drawable.
        int id = R.drawable.industryrank;

        // A switch on a null String throws NullPointerException, and code stays null when
        // category_code was missing from the JSON.
        if (code == null)
            return id;

        switch (code){

            case "AGR":
                id = R.drawable.agr;
                break;
            case "FIN":
                id = R.drawable.fin;
                break;
            case "IT":
                id = R.drawable.it;
                break;
            case "CONS":
                id = R.drawable.cons;
                break;
            case "CNST":
                id = R.drawable.cnst;
                break;
            case "FOOD":
                id = R.drawable.food;
                break;

            case "INDE":
                id = R.drawable.inde;
                break;
            case "INDC":
                id = R.drawable.indc;
                break;
            case "INDM":
                id = R.drawable.indm;
                break;
            case "INDO":
                id = R.drawable.indo;
                break;

            case "ENT":
                id = R.drawable.ent;
                break;
            case "MED":
                id = R.drawable.med;
                break;
            case "TRAN":
                id = R.drawable.tran;
                break;


            case "PROP":
                id = R.drawable.prop;
                break;
            case "PUBL":
                id = R.drawable.publ;
                break;
            case "RAW":
                id = R.drawable.raw;
                break;
            case "TLCM":
                id = R.drawable.tlcm;
                break;
            case "CLTH":
                id = R.drawable.clth;
                break;
            case "TRD":
                id = R.drawable.trd;
                break;

            case "WSRT":
                id = R.drawable.wsrt;
                break;
            case "HOTE":
                id = R.drawable.hote;
                break;

        }

        return id;
    }

    public String getIncomeText(){

        // For example, 0.0523 becomes 5.23, which is passed with 2 to DataConverter.roundToString
        // and then suffixed with %.
        double textValue = income30days * 100;

        return DataConverter.roundToString(textValue, 2) + "%";

    }

    public boolean isIncomePositive(){
        // Zero counts as positive.
        if (income30days >= 0)
            return true;
        else
            return false;

    }

}
