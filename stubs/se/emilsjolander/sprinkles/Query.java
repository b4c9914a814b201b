// Stand-in for the Sprinkles ORM (se.emilsjolander.sprinkles, not served by a registry): raw SQL
// queries returning models.
package se.emilsjolander.sprinkles;

public final class Query {

    private Query() {
    }

    public static <T extends Model> ManyQuery<T> many(Class<T> cls, String sql, Object... args) {
        String[] stringArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            stringArgs[i] = String.valueOf(args[i]);
        }
        return new ManyQuery<T>(cls, sql, stringArgs);
    }
}
