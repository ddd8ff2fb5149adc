/*
 * Checks that PathTool splits the resources behind one reference into two Ant paths: those
 * matching one of the comma-separated libs patterns go under the include refid, the rest under the
 * exclude refid. run() builds and executes the task, and names() reads a result back as bare file
 * names.
 */
package com.dianping.ant;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;
import org.apache.tools.ant.types.Resource;
import org.apache.tools.ant.types.resources.Resources;
import org.junit.Test;

public class PathToolTest {
	/**
	 * The object is registered as "all" and the task points at it; each result is read back from
	 * the project's "in" and "ex" references.
	 */
	private static Project run(Object referenced, String libs) {
		Project project = new Project();
		project.addReference("all", referenced);
		PathTool tool = new PathTool();
		tool.setProject(project);
		tool.setRefid(new Reference(project, "all"));
		tool.setLibs(libs);
		tool.setIncludeRefid("in");
		tool.setExcludeRefid("ex");
		tool.execute();
		return project;
	}

	private static String[] names(Project project, String refid) {
		String[] paths = ((Path) project.getReference(refid)).list();
		for (int i = 0; i < paths.length; i++) {
			paths[i] = new File(paths[i]).getName();
		}
		return paths;
	}

	@Test
	public void matchingResourcesGoUnderIncludeRefidTheRestUnderExcludeRefid() {
		Resources all = new Resources();
		all.add(new Resource("/p/lib/a.jar"));
		all.add(new Resource("C:\\p\\lib\\b.jar"));
		all.add(new Resource("/p/other/c.jar"));
		all.add(new Resource("/p/other/gson.jar"));
		all.add(new Resource("/p/library/d.jar"));
		// Matching is by path piece, not prefix: "lib/" takes a.jar and b.jar but not
		// /p/library/d.jar, and "gson.jar" takes that file in any folder.
		Project project = run(all, "lib/, gson.jar");
		assertArrayEquals(new String[] {"a.jar", "b.jar", "gson.jar"}, names(project, "in"));
		assertArrayEquals(new String[] {"c.jar", "d.jar"}, names(project, "ex"));
	}

	@Test
	public void aReferenceToSomethingElseRegistersTwoEmptyPaths() {
		// A plain string is no resource collection, yet both refids are still expected to hold
		// paths, empty ones.
		Project project = run("not a collection", "lib/");
		assertArrayEquals(new String[0], names(project, "in"));
		assertArrayEquals(new String[0], names(project, "ex"));
	}
}
