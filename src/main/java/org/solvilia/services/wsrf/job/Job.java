package org.solvilia.services.wsrf.job;

/**
 * Remote contract of a job resource: a job answers every operation of a resource with a lifetime.
 */
public interface Job extends org.solvilia.services.wsrf.lt.ResourceLifetimePortType {
}
