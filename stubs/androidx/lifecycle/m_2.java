// Stand-in: AndroidX lifecycle states.
package androidx.lifecycle;

public enum m_2 { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }
