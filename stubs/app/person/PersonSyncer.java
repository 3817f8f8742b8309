package app.person;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.user.PersonMap;

/**
 * Stand-in for the maker's legacy person store (oms.mmc user library): the persons are kept on the
 * device, one JSON record per id.
 */
public class PersonSyncer {

    private static final Gson GSON = new Gson();

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("mmc_persons", Context.MODE_PRIVATE);
    }

    public static List<PersonMap> loadPersons(Context context) {
        List<PersonMap> persons = new ArrayList<>();
        for (Object json : store(context).getAll().values()) {
            persons.add(GSON.fromJson((String) json, PersonMap.class));
        }
        return persons;
    }

    /** null when no person has this id. */
    public static PersonMap getPerson(Context context, String id) {
        String json = store(context).getString(id, null);
        return json == null ? null : GSON.fromJson(json, PersonMap.class);
    }

    public static void addPerson(Context context, PersonMap person) {
        savePerson(context, person);
    }

    public static void savePerson(Context context, PersonMap person) {
        store(context).edit().putString(person.getID(), GSON.toJson(person)).apply();
    }
}
