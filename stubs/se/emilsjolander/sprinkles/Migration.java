// Stand-in for the Sprinkles ORM (se.emilsjolander.sprinkles, not served by a registry): the SQL
// statements of one database version.
package se.emilsjolander.sprinkles;

import java.util.ArrayList;
import java.util.List;

public class Migration {
    public final List<String> statements = new ArrayList<String>();
}
