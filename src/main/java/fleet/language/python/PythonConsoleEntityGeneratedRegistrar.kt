/*
 * Builds the schema for PythonConsoleEntity when the schema builder calls registerSchema, and
 * returns an EntityFactory that holds its attribute handles. It registers the three superclasses,
 * binds PythonConsoleEntity properties to any attributes that already exist, declares the two
 * attributes this entity owns, and then looks up all eight attributes again to build
 * PythonConsoleEntityGeneratedSchema. Only notebookId and projectRoot are declared here, so the
 * six NotebookEntity attributes must already be known to the builder. If they are not, the final
 * lookups fail.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.debug.NotebookEntity

object PythonConsoleEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Superclasses are registered before any attribute is looked up or declared.
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(NotebookEntity::class)
        RTsuperclass(PythonConsoleEntity::class)
        // Bind already known attributes, including inherited notebook ones, to PythonConsoleEntity properties
        RTfindAttribute(PythonConsoleEntity::notebookId)?.let {
            RTaddPropertyToAttribute(it, PythonConsoleEntity::notebookId)
        }
        RTfindAttribute(PythonConsoleEntity::projectRoot)?.let {
            RTaddPropertyToAttribute(it, PythonConsoleEntity::projectRoot)
        }
        RTfindAttribute(NotebookEntity::activeFrame)?.let {
            RTaddPropertyToAttribute(it, PythonConsoleEntity::activeFrame)
        }
        RTfindAttribute(NotebookEntity::lastNote)?.let {
            RTaddPropertyToAttribute(it, PythonConsoleEntity::lastNote)
        }
        RTfindAttribute(NotebookEntity::promptDocument)?.let {
            RTaddPropertyToAttribute(it, PythonConsoleEntity::promptDocument)
        }
        RTfindAttribute(NotebookEntity::promptScratchDocument)
            ?.let { RTaddPropertyToAttribute(it, PythonConsoleEntity::promptScratchDocument) }
        RTfindAttribute(NotebookEntity::runNodeEntity)?.let {
            RTaddPropertyToAttribute(it, PythonConsoleEntity::runNodeEntity)
        }
        RTfindAttribute(NotebookEntity::variableFilter)?.let {
            RTaddPropertyToAttribute(it, PythonConsoleEntity::variableFilter)
        }
        // Declares notebookId as a scalar attribute that is not unique, not indexed and not
        // required, keyed by its fully qualified schema name.
        RTdeclareAttribute(PythonConsoleEntity::notebookId, "fleet.language.python.PythonConsoleEntity/notebookId",
            RTSchemaConstructor(
                isCardinalityOne = false,
                isComposition = false,
                isOrdered = false,
                isScalar = true,
                isRequired = false,
                isIndexed = false,
                isUnique = false,
                isTransactor = false
            )
        )
        // Unlike notebookId, projectRoot is declared as a non-scalar composition attribute that is
        // marked unique.
        RTdeclareAttribute(PythonConsoleEntity::projectRoot, "fleet.language.python.PythonConsoleEntity/projectRoot",
            RTSchemaConstructor(
                isCardinalityOne = false,
                isComposition = true,
                isOrdered = false,
                isScalar = false,
                isRequired = false,
                isIndexed = false,
                isUnique = true,
                isTransactor = false
            )
        )
        // Every attribute is looked up again after the declarations, so the two declared above are
        // found now. The !! makes any attribute that is still missing throw a NullPointerException
        // instead of producing a partial schema.
        return PythonConsoleEntityGeneratedSchema(
            activeFrameAttr = RTfindAttribute(NotebookEntity::activeFrame)!!,
            lastNoteAttr = RTfindAttribute(NotebookEntity::lastNote)!!,
            promptDocumentAttr = RTfindAttribute(NotebookEntity::promptDocument)!!,
            promptScratchDocumentAttr = RTfindAttribute(NotebookEntity::promptScratchDocument)!!,
            runNodeEntityAttr = RTfindAttribute(NotebookEntity::runNodeEntity)!!,
            variableFilterAttr = RTfindAttribute(NotebookEntity::variableFilter)!!,
            notebookIdAttr = RTfindAttribute(PythonConsoleEntity::notebookId)!!,
            projectRootAttr = RTfindAttribute(PythonConsoleEntity::projectRoot)!!
        )
    }
}
