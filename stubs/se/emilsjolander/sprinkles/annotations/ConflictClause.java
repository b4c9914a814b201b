// Stand-in for the Sprinkles ORM (se.emilsjolander.sprinkles, not served by a registry): the ON
// CONFLICT clause of a UNIQUE column.
package se.emilsjolander.sprinkles.annotations;

public enum ConflictClause {
    DEFAULT, ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
}
