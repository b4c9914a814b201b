// Stand-in for the ProGuard marker interface proguard.interfaces.KeepClassMembersIt (not served by a registry).
package proguard.interfaces;

public interface KeepClassMembersIt {
}
