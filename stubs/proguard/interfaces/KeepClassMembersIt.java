// Stand-in for the ProGuard marker interface proguard.interfaces.KeepClassMembersIt (no registry serves it):
// implementers keep their members when shrunk. It has no members.
package proguard.interfaces;

public interface KeepClassMembersIt {
}
