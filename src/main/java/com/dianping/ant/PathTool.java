package com.dianping.ant;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;
import org.apache.tools.ant.types.ResourceCollection;

/**
 * Splits the resources of a referenced collection into two paths, depending on
 * whether they match one of the comma separated entries in {@code libs}.
 * Entries ending in "/" match any path containing them, other entries match
 * paths ending with them.
 */
public class PathTool extends Task {
	Reference refid;
	String libs,excludeRefid,includeRefid;
	public void setLibs(String l){
		libs=l;
	}
	public void setRefid(Reference r){
		refid=r;
	}
	
	public void setExcludeRefid(String r){
		excludeRefid=r;
	}
	
	public void setIncludeRefid(String r){
		includeRefid=r;
	}
	@Override
	public void execute() throws BuildException {
		// refid must be set. If it refers to something other than a ResourceCollection, both paths
		// stay empty but both references are still registered.
		Object o=refid.getReferencedObject(this.getProject());
		Path expath=new Path(getProject());
		Path inpath=new Path(getProject());
		ArrayList<String> list=new ArrayList<String>();
		StringTokenizer st=new StringTokenizer(libs,",");
		while(st.hasMoreTokens()){
			list.add(st.nextToken().trim());
		}
		if(o instanceof ResourceCollection){
			ResourceCollection r=(ResourceCollection) o;
			Iterator<?> itr=r.iterator();
			while(itr.hasNext()){
				// Backslashes become '/', so an entry like "lib/" also matches Windows-style
				// paths.
				String path=String.valueOf(itr.next()).replace('\\', '/');
				boolean exclude=false;
				for(String ex:list){
					if(ex.endsWith("/")){
						if(path.contains(ex)){
							exclude=true;
							break;
						}
					}else {
						if(path.endsWith(ex)){
							exclude=true;
							break;
						}
					}
				}
				File f=new File(path);
				// Resources that match an entry go to the path registered under includeRefid. All
				// the rest go to the one under excludeRefid.
				if(exclude){
					System.out.println("exclude "+path);
					inpath.createPathElement().setLocation(f);
				}else {
					System.out.println("include "+path);
					expath.createPathElement().setLocation(f);
				}
			}
		}
		
		getProject().addReference(excludeRefid, expath);
		getProject().addReference(includeRefid, inpath);
	}
}
