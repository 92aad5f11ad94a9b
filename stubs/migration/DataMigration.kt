// Stand-in for DataStore's data migration type (outside code).
package migration

interface DataMigration<T>
